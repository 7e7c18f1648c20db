/*
 * Collects the backend's error codes as String constants, grouped by comment into system, OAuth2,
 * account, service, OTA, file, video call, robot and gRPC sets. Because the values are Strings,
 * compare a received code with equals, not ==, and compare it as text, so a numeric code must be
 * converted to a String first. Each group mostly keeps to its own leading digits, so the range of
 * a code gives a first sort of the error.
 */
package com.braririo.lib.miboserviceclient;

public final class ErrorCode {
	
	/**
	 * System ERROR CODE
	 */
	public final static String INTERNAL_ERROR = "10001";
	public final static String BAD_REQUEST = "10002";
	public final static String NOT_FOUND = "10003";
	public final static String OPERATION_DENIED = "10007";
	public final static String OPERATION_FAILED = "10008";
	public final static String INVALID_FORMAT = "10009";
	public final static String INVALID_CHARACTER = "10010";
	/**
	 * VERSION_ERROR is listed after 10010, but its value is 10006, so the system codes are not in
	 * numeric order here.
	 */
	public final static String VERSION_ERROR = "10006";
	/**
	 * OAUTH2 ERROR CODE
	 */
    public final static String ERROR_OCCURED_ON_STORAGE = "50005";
    
	/**
	 * The OAuth2 codes run from 96001 to 96018 in steps of one. The 50005 storage code declared
	 * just above them belongs to the 500xx range used by the file codes, not to this one.
	 */
	public final static String OA_CLIENT_NOT_EXISTS = "96001";
	public final static String OA_INVALID_REQUEST = "96002";
	public final static String OA_INVALID_CLIENT = "96003";
	public final static String OA_INVALID_GRANT = "96004";
	public final static String OA_UNAUTHORIZED_CLIENT = "96005";
	public final static String OA_UNSUPPORTED_GRANT_TYPE = "96006";
	public final static String OA_INVALID_SCOPE = "96007";
	public final static String OA_INVALID_TOKEN = "96008";
	public final static String OA_INVALID_REFRESHTOKEN = "96009";
	public final static String OA_INVALID_REDIRECT_URI = "96010";
	public final static String OA_UNSUPPORTED_RESPONSE_TYPE = "96011";
	public final static String OA_ACCESS_DENIED = "96012";
	public final static String OA_INVALID_CODE = "96013";
	public final static String OA_INVALID_CONNECTION = "96014";
	public final static String OA_INVALID_CALLBACKURL = "96015";
	public final static String OA_INVALID_DEVICE = "96016";
	public final static String OA_UNAUTHORIZED_CODE = "96017";
	public final static String OA_DUPLICATE_TOKEN = "96018";
	
	/**
	 * MiboAccount ERROR CODE
	 */
	public final static String ACCOUNT_NOT_FOUND = "11001";
	/**
	 * The account codes run from 11001 to 11003.
	 */
	public final static String ACCOUNT_DUPLICATE_PROVIDER ="11002";
	public final static String ACCOUNT_INVALID_PROVIDER = "11003";
	/**
	 * MiboService ERROR CODE
	 */
	public final static String MIBO_DEVICEID_IS_BEING_USED = "50301";
	/**
	 * The service codes span 50301 to 50312; MIBO_USER_OUT_OF_DATE, though indented differently,
	 * belongs to the same range.
	 */
	public final static String MIBO_INVALID_MIBOID = "50302";
	public final static String MIBO_UNAUTHORIZED_OPERATION = "50303";
	public final static String MIBO_DUPLICATE_USER = "50304";
	public final static String MIBO_INVALID_USERID = "50305";
	public final static String MIBO_DUPLICATE_BINDING_PROVIDER = "50306";
	public final static String MIBO_INVALID_CONTENTID = "50307";
	public final static String MIBO_INVALID_NEWSID = "50308";
	public final static String MIBO_INVALID_PROVIDER = "50309";
	public final static String MIBO_DUPLICATE_CREATE_ADMIN = "50310";
	public final static String MIBO_EXCEED_USER_LIMIT = "50311";
        public final static String MIBO_USER_OUT_OF_DATE = "50312";
        
	// OTA
	public final static String OTA_INVALID_VERSIONCODE = "50101";
	/**
	 * The OTA codes occupy 50101 to 50104, inside the wider 5xxxx band shared with the file,
	 * service and video call codes.
	 */
	public final static String OTA_VERSIONCODE_TOO_LOW = "50102";
	public final static String OTA_RESOURCE_NOT_FOUND = "50103";
	public final static String OTA_INVALID_RANGE_SCOPE = "50104";
	
	// File
	public final static String UNSUPPORTED_FILE_TYPE = "50001";
	/**
	 * The file codes share the 500xx range with ERROR_OCCURED_ON_STORAGE, which is declared under
	 * the OAuth2 heading.
	 */
	public final static String UPLOAD_FILE_HASH_VERIFY_FAILED = "50002";		
	public final static String UNSUPPORTED_SAVE_DUPLICATE_KEY = "50006";
	
	/**
	 * The video call codes use 50601 to 50603 and have no heading of their own.
	 */
	public final static String VIDEOCALL_INVALID_FORMAT = "50601";
	public final static String VIDEOCALL_RELAYKEY_NOT_FOUND = "50602";
	public final static String VIDEOCALL_CLIENT_BUSY = "50603";
	
	// Robot
	public final static String ROBOT_DUPLICATE_REGISTRATION = "90001";

	// GRPC
	public final static String GRPC_BAD_REQUES = "70101";
	/**
	 * The gRPC pair is 70101 and 70102, separate from the 100xx system codes that have similar
	 * names.
	 */
	public final static String GRPC_OPERATION_FAILED = "70102";
}
