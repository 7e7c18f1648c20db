/*
 * Defines the abstract base for this library's gallery errors and the ErrorType categories they
 * report. Each concrete subclass implements getErrorType, either returning a fixed category or,
 * for GalleryServerException, deriving one from a response's HTTP status and server error code.
 * Callers can catch this one type and branch on getErrorType instead of testing for subclasses.
 */
package com.braririo.lib.gallery.xiaomi.exception;

import com.xiaomi.opensdk.file.exception.ServerException;

public abstract class GalleryException extends ServerException {

    /**
     * The SERVER_ values up to SERVER_NOT_AVAILIBLE are what GalleryServerException's status and
     * code table can yield, with SERVER_UNKNOWN_ERROR as its fallback.
     * SERVER_RESPONSE_INVALID_JSON and SERVER_NEED_REDIRECT are returned by dedicated subclasses.
     */
    public enum ErrorType {
        /** 名称冲突 */
        SERVER_NAME_CONFILICT,
        /** 名称不合法 */
        SERVER_NAME_INVALID,
        /** 超过目录结构限制 */
        SERVER_EXCEED_RESOURCE_LIMIT,
        /** 超过单个资源(文件或照片)的大小限制 */
        SERVER_EXCEED_SIZE_LIMIT,
        /** 超过用户的云相册空间容量限制 */
        SERVER_EXCEED_USAGE_QUOTA,
        /** Header缺失 */
        SERVER_REQUIRED_HEADER_NOT_PROVIDED,
        /** Header不合法 */
        SERVER_INVALID_HEADER,
        /** 参数不合法 */
        SERVER_INVALID_PARAMETER,
        /** 有子数据或者文件 */
        SERVER_OBJECT_NOT_EMPTY,
        /** 资源不存在 */
        SERVER_RESOURCE_NOT_FOUND,
        /** 需要全量同步 */
        SERVER_NEED_RESYNC,
        /** 没有权限 */
        SERVER_ACCESS_NOT_AUTHORIZED,
        /** 没有找到客户端 */
        SERVER_OAUTH_CLIENT_NOT_EXIST,
        /** 参数非法 */
        SERVER_OAUTH_PARAM_INVALID,
        /** 无效的客户端id */
        SERVER_OAUTH_CLIENT_ID_INVALID,
        /** grant_id非法 */
        SERVER_OAUTH_GRANT_ID_INVALID,
        /** 客户端缺少访问某个资源的权限 */
        SERVER_OAUTH_NO_PERMISSION,
        /** 不支持的 scope */
        SERVER_OAUTH_SCOPE_INVALID,
        /** token 无法通过验证 */
        SERVER_OAUTH_TOKEN_INVALID,
        /** 无效的 redirect_uri */
        SERVER_OAUTH_REDIRECT_URI_INVALID,
        /** 当前 response_type 不支持隐式授权 */
        SERVER_OAUTH_RESPONSE_NOT_SUPPORTED,
        /** 用户未授权客户端访问 */
        SERVER_OAUTH_ACCESS_DENIED,
        /** code_challenge 验证失败 */
        SERVER_OAUTH_CODE_INVALID,
        /** token失效或者scope错误 */
        SERVER_SCOPE_ERROR,
        /** 服务器内部错误 */
        SERVER_INTERNAL_ERROR,
        /** API 版本不支持 */
        SERVER_API_NOT_SUPPORTED,
        /** 服务不可用 */
        SERVER_NOT_AVAILIBLE,
        /** 返回JSON格式错误 */
        SERVER_RESPONSE_INVALID_JSON,
        /** 需要重定向 */
        SERVER_NEED_REDIRECT,
        /** 未知错误 */
        SERVER_UNKNOWN_ERROR,

        /** ksc错误 */
        KSC_EXCEPTION,
        /** 请求参数不合法 */
        REQUEST_PARAM_ERROR,
        /** 小米云相册不可用 */
        MIUI_GALLERY_NOT_AVAILIBLE,
        /** 小米云相册远程调用错误 */
        MIUI_GALLERY_REMOTE_ERROR,
        /** 小米云相册用户未登陆 */
        MIUI_GALLERY_USER_NOT_LOGIN,
        /** 小米云相册返回的userId missing 或者 不一致*/
        MIUI_GALLERY_USERID_ERROR,
        /** 网络不可用 */
        GENERAL_NETWORK_ERROR,
        /** 其它错误 */
        GENERAL_ERROR,
    }

    /**
     * The constructors only forward message and cause to ServerException; no category is stored
     * here, because each subclass works out its own.
     */
    public GalleryException() {
        super();
    }

    public GalleryException(String msg, Throwable cause) {
        super(msg, cause);
    }

    public GalleryException(String msg) {
        super(msg);
    }

    public GalleryException(Throwable cause) {
        super(cause);
    }

    /**
     * Implementations here never return null: they return a constant, a final field, or the result
     * of a table lookup that falls back to SERVER_UNKNOWN_ERROR.
     */
    public abstract ErrorType getErrorType();
}
