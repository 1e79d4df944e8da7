/*
 * Runs once per process at startup and sets up the app's singletons and libraries in a fixed
 * sequence: settings, the Fresco image pipeline with an on-disk cache, the Stetho debugging
 * bridge, resource access, the data layer and the network client.
 */
package com.norrivio.currency.utils

import android.app.Application
import android.content.Context
import com.norrivio.currency.data.DataManager
import com.norrivio.currency.network.initClient
import com.facebook.cache.disk.DiskCacheConfig
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.imagepipeline.core.ImagePipelineConfig
import com.facebook.stetho.Stetho
import java.io.File

class CurrencyApplication : Application() {

    /**
     * Order matters. AppPreference.init must come before initFresco, which reads
     * appImageDirectory. RR.init must come before anything that uses RR.resources or the lazy
     * TYPEFACE_ALEO_LIGHT.
     */
    override fun onCreate() {
        super.onCreate()
        AppPreference.init(this)
        initFresco()
        Stetho.initializeWithDefaults(this)
        RR.init(this)
        DataManager.init(applicationContext)
        initClient()
    }

    private fun initFresco() {
        // The Fresco disk cache lives in a FrescoCache folder inside the external-storage
        // directory that AppPreference computed, not in the app's private cache directory.
        val dir = File(AppPreference.appImageDirectory)
        val config = DiskCacheConfig.newBuilder(this)
                .setBaseDirectoryName("FrescoCache")
                .setBaseDirectoryPath(dir)
                .build()

        val imagePipelineConfig = ImagePipelineConfig.newBuilder(applicationContext)
                .setMainDiskCacheConfig(config)
                .build()

        // Fresco must be initialized before any SimpleDraweeView is inflated or given an image, so
        // it is set up here at process start.
        Fresco.initialize(applicationContext, imagePipelineConfig)
    }
}
