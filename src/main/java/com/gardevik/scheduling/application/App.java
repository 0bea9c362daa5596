/*
 * Application subclass that sets up process-wide services at startup and gives static access to
 * itself. onCreate caches the context and instance, installs LeakCanary, initializes
 * FileDownloader and copies the saved token into the Net singleton. It then starts JPush and sets
 * the alias to the stored user's object id when a user is saved. attachBaseContext installs
 * MultiDex before onCreate runs. getOssClient builds an OSS client from the temporary STS
 * credentials in an upload-token entity, using the context cached in onCreate.
 */
package com.gardevik.scheduling.application;

import android.content.Context;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.gardevik.scheduling.data.DataSharedPreferences;
import com.gardevik.scheduling.entity.UploadTokenEntity;
import com.gardevik.scheduling.entity.UserEntity;
import com.gardevik.scheduling.nets.Net;
import com.liulishuo.filedownloader.FileDownloader;
import com.squareup.leakcanary.LeakCanary;
import com.squareup.leakcanary.RefWatcher;

public class App extends MultiDexApplication {
    private static Context context;
    private static App sInstance;
    private static RefWatcher refWatcher;
    /**
     * Returns null until onCreate has assigned refWatcher.
     */
    public static RefWatcher getRefWatcher() {
        return refWatcher;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        sInstance = this;
        refWatcher = LeakCanary.install(this);
        FileDownloader.init(getApplicationContext());
        // Net starts with the token saved by an earlier login, or with an empty string when none
        // is stored.
        Net.getInstance().setToken(DataSharedPreferences.getToken());
        JPushInterface.setDebugMode(true);
        JPushInterface.init(this);
        UserEntity userBean = DataSharedPreferences.getUserBean();
        // getUserBean returns null when no user JSON is stored, so the alias is set only for a
        // saved user.
        if (userBean != null) {
            JPushInterface.setAlias(this, userBean.getObjectId(), userBean.getObjectId() + "");
        }

    }
    public static App getInstance() {
        return sInstance;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(base);
    }

    /**
     * 获取全局上下文*/
    public static Context getContext() {
        // Reads sInstance, so calling this before onCreate throws a NullPointerException.
        return sInstance.getApplicationContext();
    }

    /**
     * Uses the static context set in onCreate, so the client must be built after startup.
     */
    public static OSS getOssClient(UploadTokenEntity uploadTokenEntity) {
        OSSCredentialProvider credentialProvider = new OSSStsTokenCredentialProvider(uploadTokenEntity.getAccessKeyId(),
                uploadTokenEntity.getAccessKeySecret(), uploadTokenEntity.getSecurityToken());
        OSS oss = new OSSClient(context, uploadTokenEntity.getEndpoint(), credentialProvider);
        return oss;
    }
}
