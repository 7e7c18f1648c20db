/*
 * Downloads photos over HTTP, saves each to a temporary JPEG in the public Pictures directory and
 * hands back FileProvider content Uris through an OnFileDownListener. Each request URL is the
 * photo URL plus the access token read from the AppProperties given to the last start call. Every
 * download runs on its own RxJava thread, and the results arrive on the main thread. The
 * single-photo path reports SUCCESS or FAIL once. The multi-photo path gathers Uris in a shared
 * list, sends a LOADING call for each download that finishes and a final status once all of them
 * have arrived. After completion, a File is built from each Uri's path and deleted if it exists.
 */
package com.braririo.android.kiwigarden.download;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.braririo.android.kiwigarden.data.settings.AppProperties;
import com.braririo.android.kiwigarden.data.settings.PropertyKey;
import com.braririo.lib.miboserviceclient.model.photo.Photo;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 圖片分享
 */
public class AndroidQShareTask {
    private static final String TAG=AndroidQShareTask.class.getSimpleName();
    /**
     * Lazily created shared instance that getInstance returns.
     */
    private static AndroidQShareTask shareFileUtils;

    /**
     * Status codes passed as the first argument of onFileDownStatus: LOADING for progress while
     * several photos download, SUCCESS with the Uri or Uri list, FAIL with null.
     */
    public static final int LOADING=0;
    public static final int SUCCESS=1;
    public static final int FAIL=-1;

    /**
     * Overwritten by each start call and read when download URLs are built, so it always holds the
     * properties of the most recent call on the shared instance.
     */
    private AppProperties mAppProperties;
    /**
     * Absolute path of the most recently created temp file, set by createImageFile.
     */
    private String currentPhotoPath;


    /**
     * Double-checked creation: the outer null test avoids locking once the instance exists, and
     * the inner test stops two threads that both passed the outer test from each creating an
     * instance.
     */
    public static AndroidQShareTask getInstance(){
        if(shareFileUtils==null){
            synchronized (AndroidQDownloadTask.class){
                if(shareFileUtils==null){
                    shareFileUtils=new AndroidQShareTask();
                }
            }
        }
        return shareFileUtils;
    }


    /**
     * Stores appProperties and starts one download. A null photo does nothing, and the listener is
     * never called.
     */
    public void startShareFileToProvider(AppProperties appProperties, Photo photo, Context context, String savePath,OnFileDownListener onFileDownListener) {
        this.mAppProperties = appProperties;
        if(photo!=null){
                //啟動下載任務
                shareFile(photo,context,savePath,onFileDownListener);
        }

    }

    /**
     * Stores appProperties and starts one download per photo. A null list does nothing. An empty
     * list starts no downloads, so the listener is never called.
     */
    public void startShareFilesToProvider(AppProperties appProperties, List<Photo> selectedPhotos, Context context, String savePath,OnFileDownListener onFileDownListener){
        this.mAppProperties = appProperties;
        if(selectedPhotos!=null){

        //啟動下載任務
        shareFiles(selectedPhotos,context,savePath,onFileDownListener);
    }

    }

    private void shareFile(Photo photo, final Context context, final String savePath, final OnFileDownListener onFileDownListener){
        // One-element array so the anonymous Observer can keep the Uri from onNext and read it
        // again in onComplete, since a captured local must be effectively final.
        Uri []mUri=new Uri[]{null};
        // The URL takes the form photo URL + "?token=" + access token, so a photo URL "<url>"
        // becomes "<url>?token=<access token>".
        final String downPathUrl = photo.getUrl() + "?token=" + mAppProperties.getProperty(PropertyKey.AUTHORIZATION).getAccess_token();

        // subscribeOn runs the blocking download in map on a new thread. observeOn then delivers
        // onNext, onError and onComplete on the main thread, where the listener is called.
        Observable.just(downPathUrl)
                .subscribeOn(Schedulers.newThread())
                .map(new Function<String, Uri>() {
                    @Override
                    public Uri apply(String s) {
                        HttpURLConnection conn = null;
                        Uri path=null;
                        FileOutputStream fos=null;
                        InputStream inputStream=null;
                        try {
                            URL url = new URL(downPathUrl);
                            conn = (HttpURLConnection) url.openConnection();
                            // Only the connect timeout is set. The read timeout keeps the
                            // HttpURLConnection default.
                            conn.setConnectTimeout(30000);//設置超時間為30秒
                            long timeStart=System.currentTimeMillis();
                            // This sends the request. The returned status is not checked. For an
                            // error status, getInputStream below throws IOException, which is
                            // caught and leaves path null.
                            int fileLength=conn.getResponseCode();
                            //得到輸入流
                            File file=null;
                            file=createImageFile();
                            fos=new FileOutputStream(file);
                            inputStream=conn.getInputStream();
                            //獲取自己數組
                            int size=conn.getContentLength();
                            byte[] getData=new byte[1024];
                            int length=0;
                            // Copies in 1024-byte chunks until read returns -1 at the end of the
                            // stream.
                            while ((length=inputStream.read(getData))>0){
                                fos.write(getData,0,length);
                            }
                            // Builds a content Uri under this authority. If the file lies outside
                            // the provider's configured paths, getUriForFile throws an unchecked
                            // exception. None of the catch blocks handle it, so RxJava routes it
                            // to onError.
                            path= FileProvider.getUriForFile(context,"com.braririo.android.kiwigarden.fileProvider",file);
                            // The finally block closes fos again through closeQuietly. A second
                            // close of a FileOutputStream has no effect.
                            fos.close();
                        } catch (MalformedURLException e) {
                            e.printStackTrace();
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        } finally {
                            // Runs on success and on failure, so the streams and the connection
                            // are released either way.
                            closeQuietly(fos);
                            closeQuietly(inputStream);
                            if (conn != null) {
                                conn.disconnect();
                            }
                        }
                        // Any caught I/O failure leaves path null; RxJava rejects a null result,
                        // so onError reports FAIL.
                        return path;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Uri>() {
                    // Called only with a non-null Uri, because a null result from map goes to
                    // onError instead.
                    @Override
                    public void onNext(Uri path) {
                        mUri[0] =path;
                        Log.d(TAG, "onNext: " );
                        //下載完成後，呼叫onFileDownListener.onFileDownStatus刷新資料
                        if (path!=null&&onFileDownListener!=null){
                            onFileDownListener.onFileDownStatus(SUCCESS,path,0,0,0);
                        }else{
                            onFileDownListener.onFileDownStatus(FAIL,null,0,0,0);
                        }
                    }


                    // Reports FAIL once. onComplete does not follow onError, so no file deletion
                    // runs on this path.
                    @Override
                    public void onError(Throwable throwable) {
                        Log.e(TAG, "錯誤訊息:"+throwable.getMessage());
                        if (onFileDownListener!=null){
                            onFileDownListener.onFileDownStatus(FAIL,null,0,0,0);
                        }
                    }

                    // Runs right after onNext on the main thread, so the file is deleted
                    // immediately after the listener has been given its Uri.
                    @Override
                    public void onComplete() {
                        Log.d(TAG, "shareFile.onComplete: ");
                        File file=new File(mUri[0].getPath());
                        if (file.exists()){
                            if (file.delete()) {
                                Log.d(TAG, "file Deleted :" + mUri[0].getPath());
                            } else {
                                Log.d(TAG, "file not Deleted :" + mUri[0].getPath());
                            }
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                    }
                });
    }

    /**
     * Starts one independent Observable per photo inside the loop, so downloads run in parallel
     * and finish in any order. The Uris in the list follow completion order, not photo order. All
     * onNext calls run on the main thread, so the shared list is changed from one thread only.
     */
    private void shareFiles(List<Photo> photos, final Context context, final String savePath, final OnFileDownListener onFileDownListener) {
        // Shared by every subscription started in the loop. Its size counts the downloads that
        // have finished, whether they succeeded or failed.
        final List<Uri> uris=new ArrayList<>();
        final int count=photos.size();
        for (int i = 0; i < count; i++) {
            final String downPathUrl = photos.get(i).getUrl() + "?token=" + mAppProperties.getProperty(PropertyKey.AUTHORIZATION).getAccess_token();
            Observable.just(downPathUrl)
                    .subscribeOn(Schedulers.newThread())
                    .map(new Function<String, Uri>() {
                        @Override
                        public Uri apply(String s) {
                            HttpURLConnection conn = null;
                            Uri path=null;
                            FileOutputStream fos=null;
                            InputStream inputStream=null;
                            try {
                                URL url = new URL(downPathUrl);
                                conn = (HttpURLConnection) url.openConnection();
                                conn.setConnectTimeout(30000);//設置超時間為30秒
                                long timeStart=System.currentTimeMillis();
                                int fileLength=conn.getResponseCode();
                                //得到輸入流
                                File file=null;
                                file=createImageFile();
                                fos=new FileOutputStream(file);
                                inputStream=conn.getInputStream();
                                //獲取自己數組
                                int size=conn.getContentLength();
                                byte[] getData=new byte[1024];
                                int length=0;
                                while ((length=inputStream.read(getData))>0){
                                    fos.write(getData,0,length);
                                }
                                path= FileProvider.getUriForFile(context,"com.braririo.android.kiwigarden.fileProvider",file);
                                fos.close();
                            } catch (MalformedURLException e) {
                                e.printStackTrace();
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                            } catch (IOException e) {
                                e.printStackTrace();
                            } finally {
                                closeQuietly(fos);
                                closeQuietly(inputStream);
                                if (conn != null) {
                                    conn.disconnect();
                                }
                            }
                            return path;
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<Uri>() {
                        @Override
                        public void onNext(Uri path) {
                            uris.add(path);
                            uris.size();
                            if (photos!= null && photos.size() > 0) {
                                // All downloads are in once the count matches. With 3 photos the
                                // calls are LOADING(1), LOADING(2), then SUCCESS with all 3 Uris.
                                // The final outcome is FAIL if any download failed.
                                if (uris.size()==photos.size()) {
                                    //下載完成後，呼叫onFileDownListener.onFileDownStatus刷新資料
                                    if (!uris.contains(null)&&onFileDownListener!=null){
                                        // Here the second argument is the whole Uri list. In the
                                        // LOADING calls and in shareFile it is a single Uri.
                                        onFileDownListener.onFileDownStatus(SUCCESS,uris,0,0,0);
                                    }else{
                                        onFileDownListener.onFileDownStatus(FAIL,null,0,0,0);
                                    }
                                } else {
                                    // Progress call with the latest Uri and the number of
                                    // downloads finished so far.
                                    onFileDownListener.onFileDownStatus(LOADING,path,uris.size(),0,0);
                                }
                            }
                        }
                        // Passes null into onNext so that a failed download still counts toward
                        // the total. Without it, the list would never reach photos.size() and no
                        // final status would be sent.
                        @Override
                        public void onError(Throwable throwable) {
                            Log.e(TAG, "錯誤訊息:"+throwable.getMessage());
                            onNext(null);
                        }

                        // Each subscription's onComplete scans the whole shared list, so it also
                        // deletes the files of other downloads that have already finished. Null
                        // entries from failed downloads are skipped.
                        @Override
                        public void onComplete() {
                            Log.d(TAG, "shareFiles.onComplete: ");
                            for (int j = 0; j <uris.size() ; j++) {
                                if (uris.get(j)==null) {
                                    continue;
                                }
                                File file=new File(uris.get(j).getPath());
                                if (file.exists()){
                                    if (file.delete()) {
                                        Log.d(TAG, "file Deleted :" + uris.get(j).getPath());
                                    } else {
                                        Log.d(TAG, "file not Deleted :" + uris.get(j).getPath());
                                    }
                                }
                            }

                        }

                        @Override
                        public void onSubscribe(Disposable disposable) {
                        }
                    });
        }
    }

    /**
     * The name is "JPEG_" plus the current time as yyyyMMdd_HHmmss plus "_", followed by the
     * random part that createTempFile adds and ".jpg". The random part keeps names distinct when
     * parallel downloads start in the same second.
     */
    private File createImageFile() throws IOException {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        // createTempFile throws IOException if the Pictures directory cannot be written. The
        // callers catch it, and path stays null.
        File image = File.createTempFile(imageFileName,".jpg",Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES));
        currentPhotoPath = image.getAbsolutePath();
        return image;
    }

    /**
     * Does nothing for null and logs any IOException instead of throwing it, so a finally block
     * can go on to release its other resources.
     */
    private static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

}
