// Stand-in for the Aliyun OSS SDK's OSSClient. Objects are kept in a local folder,
// <files dir>/oss/<bucket>/<key>, their content type beside them in <files dir>/oss/<bucket>.meta/<key>.
// An image process string (x-oss-process) is not applied: the stored object is returned as it is.
package com.alibaba.sdk.android.oss;

import android.content.Context;

import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.DeleteObjectRequest;
import com.alibaba.sdk.android.oss.model.DeleteObjectResult;
import com.alibaba.sdk.android.oss.model.GetObjectRequest;
import com.alibaba.sdk.android.oss.model.GetObjectResult;
import com.alibaba.sdk.android.oss.model.HeadObjectRequest;
import com.alibaba.sdk.android.oss.model.HeadObjectResult;
import com.alibaba.sdk.android.oss.model.ObjectMetadata;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class OSSClient {

    private final Context context;
    private final File root;
    private final ExecutorService executor;

    /**
     * The endpoint and the credential provider are ignored in this stub, unlike the SDK, which
     * sends signed requests to that endpoint. Objects are read and written only under the app's
     * files directory.
     */
    public OSSClient(Context context, String endpoint, OSSPlainTextAKSKCredentialProvider credentialProvider,
                     ClientConfiguration conf) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.root = new File(this.context.getFilesDir(), "oss");
        this.executor = Executors.newFixedThreadPool(conf == null ? 5 : Math.max(1, conf.getMaxConcurrentRequest()));
    }

    private File objectFile(String bucket, String key) throws ClientException {
        if (key == null || key.isEmpty()) {
            throw new ClientException("The object key is empty");
        }
        return new File(new File(root, bucket == null ? "" : bucket), key);
    }

    private File metaFile(String bucket, String key) {
        return new File(new File(root, (bucket == null ? "" : bucket) + ".meta"), key);
    }

    private ObjectMetadata readMetadata(String bucket, String key, File file) throws IOException {
        ObjectMetadata metadata = new ObjectMetadata();
        metadata.setContentLength(file.length());
        File meta = metaFile(bucket, key);
        if (meta.isFile()) {
            metadata.setContentType(new String(Files.readAllBytes(meta.toPath()), StandardCharsets.UTF_8));
        }
        return metadata;
    }

    private File existing(String bucket, String key) throws ClientException, ServiceException {
        File file = objectFile(bucket, key);
        if (!file.isFile()) {
            throw new ServiceException(404, "The specified key does not exist.", "NoSuchKey");
        }
        return file;
    }

    public PutObjectResult putObject(PutObjectRequest request) throws ClientException, ServiceException {
        String bucket = request.getBucketName();
        String key = request.getObjectKey();
        File file = objectFile(bucket, key);
        try {
            InputStream in;
            long total;
            if (request.getUploadUri() != null) {
                in = context.getContentResolver().openInputStream(request.getUploadUri());
                if (in == null) {
                    throw new ClientException("Cannot open " + request.getUploadUri());
                }
                total = in.available();
            } else if (request.getUploadFilePath() != null) {
                File source = new File(request.getUploadFilePath());
                in = new FileInputStream(source);
                total = source.length();
            } else {
                throw new ClientException("Nothing to upload");
            }
            file.getParentFile().mkdirs();
            OSSProgressCallback<PutObjectRequest> progress = request.getProgressCallback();
            try (InputStream input = in; OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                long current = 0;
                int n;
                while ((n = input.read(buffer)) != -1) {
                    if (Thread.currentThread().isInterrupted()) {
                        throw new ClientException("Canceled");
                    }
                    out.write(buffer, 0, n);
                    current += n;
                    if (progress != null) {
                        progress.onProgress(request, current, Math.max(total, current));
                    }
                }
            }
            File meta = metaFile(bucket, key);
            ObjectMetadata metadata = request.getMetadata();
            if (metadata != null && metadata.getContentType() != null) {
                meta.getParentFile().mkdirs();
                Files.write(meta.toPath(), metadata.getContentType().getBytes(StandardCharsets.UTF_8));
            } else {
                meta.delete();
            }
            return new PutObjectResult();
        } catch (IOException e) {
            throw new ClientException(e);
        }
    }

    public GetObjectResult getObject(GetObjectRequest request) throws ClientException, ServiceException {
        String bucket = request.getBucketName();
        String key = request.getObjectKey();
        File file = existing(bucket, key);
        try {
            byte[] content = Files.readAllBytes(file.toPath());
            OSSProgressCallback<GetObjectRequest> progress = request.getProgressListener();
            if (progress != null) {
                progress.onProgress(request, content.length, content.length);
            }
            return new GetObjectResult(new ByteArrayInputStream(content), readMetadata(bucket, key, file));
        } catch (IOException e) {
            throw new ClientException(e);
        }
    }

    public HeadObjectResult headObject(HeadObjectRequest request) throws ClientException, ServiceException {
        File file = existing(request.getBucketName(), request.getObjectKey());
        try {
            // The metadata here holds only the content length and any stored content type. The
            // service's answer also carries headers such as the ETag and last-modified time, which
            // this stub never sets.
            return new HeadObjectResult(readMetadata(request.getBucketName(), request.getObjectKey(), file));
        } catch (IOException e) {
            throw new ClientException(e);
        }
    }

    public DeleteObjectResult deleteObject(DeleteObjectRequest request) throws ClientException, ServiceException {
        objectFile(request.getBucketName(), request.getObjectKey()).delete();
        metaFile(request.getBucketName(), request.getObjectKey()).delete();
        return new DeleteObjectResult();
    }

    public boolean doesObjectExist(String bucketName, String objectKey) throws ClientException, ServiceException {
        return objectFile(bucketName, objectKey).isFile();
    }

    private interface Call<T, R> {
        R run(T request) throws ClientException, ServiceException;
    }

    private <T, R> OSSAsyncTask<R> async(T request, Call<T, R> call, OSSCompletedCallback<T, R> callback) {
        OSSAsyncTask<R> task = new OSSAsyncTask<>();
        task.setFuture(executor.submit(() -> {
            try {
                R result = call.run(request);
                if (!task.isCanceled() && callback != null) {
                    callback.onSuccess(request, result);
                }
            } catch (ClientException e) {
                if (callback != null) {
                    callback.onFailure(request, e, null);
                }
            } catch (ServiceException e) {
                if (callback != null) {
                    callback.onFailure(request, null, e);
                }
            }
        }));
        return task;
    }

    public OSSAsyncTask<PutObjectResult> asyncPutObject(PutObjectRequest request,
                                                        OSSCompletedCallback<PutObjectRequest, PutObjectResult> callback) {
        return async(request, this::putObject, callback);
    }

    public OSSAsyncTask<GetObjectResult> asyncGetObject(GetObjectRequest request,
                                                        OSSCompletedCallback<GetObjectRequest, GetObjectResult> callback) {
        return async(request, this::getObject, callback);
    }

    public OSSAsyncTask<HeadObjectResult> asyncHeadObject(HeadObjectRequest request,
                                                          OSSCompletedCallback<HeadObjectRequest, HeadObjectResult> callback) {
        return async(request, this::headObject, callback);
    }

    public OSSAsyncTask<DeleteObjectResult> asyncDeleteObject(DeleteObjectRequest request,
                                                              OSSCompletedCallback<DeleteObjectRequest, DeleteObjectResult> callback) {
        return async(request, this::deleteObject, callback);
    }
}
