/*
 * Shows donation options chosen by channel. On the Google channel it hides the payment layout and
 * lists Play billing products. On other channels it wires an Alipay link and sizes two QR code
 * images that can be saved from a long-press context menu. When the menu opens, isAlipay records
 * which image was pressed. The menu item then either saves at once or asks for storage permission,
 * and the permission callback saves if the permission was granted. Billing goes from connection
 * setup to a product query to an adapter whose item click launches the purchase flow, and purchase
 * results come back as a toast.
 */
package com.norrivio.currency.activity

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Matrix
import android.net.Uri
import android.os.Environment
import android.view.ContextMenu
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.SkuDetailsParams
import com.norrivio.currency.R
import com.norrivio.currency.adapter.SkuAdapter
import com.norrivio.currency.utils.RR
import com.norrivio.currency.utils.dpToPixel
import com.norrivio.currency.utils.getPhoneWindowWidth
import com.norrivio.currency.utils.isGoogleChannel
import com.norrivio.currency.utils.showToast
import com.norrivio.currency.widget.BaseActivity
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

class DonateActivity : BaseActivity() {

    /**
     * Set when the context menu opens and read later by saveQRCode, possibly after the permission
     * round trip. It picks the image, the file name and the label, and false means WeChat.
     */
    private var isAlipay = false

    override val layoutResId = R.layout.activity_donate

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            PERMISSION_REQUEST -> {
                // If the result array is empty or the permission was denied, nothing is saved and
                // no message is shown.
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    saveQRCode()
                }
            }
        }
    }

    override fun onCreateContextMenu(menu: ContextMenu?, v: View?, menuInfo: ContextMenu.ContextMenuInfo?) {
        super.onCreateContextMenu(menu, v, menuInfo)
        // Any view other than the Alipay image counts as WeChat. Only these two images are
        // registered for the menu.
        isAlipay = (v == findViewById<ImageView>(R.id.alipayImageView))
        menu?.add(0, Menu.FIRST, 0, R.string.save_qrcode)
    }

    override fun onContextItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            Menu.FIRST -> {
                // The file goes to the external storage root, so write permission is checked
                // first. If it has to be requested, saving continues in
                // onRequestPermissionsResult.
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    saveQRCode()
                }
                else {
                    ActivityCompat.requestPermissions(this,
                            arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), PERMISSION_REQUEST)
                }
                return true
            }
            else -> return super.onContextItemSelected(item)
        }
    }

    override fun initView() {
        super.initView()
        // The Google channel returns here, so the Alipay button, the QR sizing and the context
        // menus are never set up on it.
        if (isGoogleChannel()) {
            initBilling()
            return
        }
        findViewById<Button>(R.id.alipayButton).setOnClickListener {
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse("http://qr.alipay.com/PAYMENT_CODE_PLACEHOLDER")
            startActivity(intent)
        }

        // Two square codes sit side by side: 48dp of padding is taken off the window width and the
        // rest is halved. If dpToPixel(48.0) is 144, a 1080px window gives (1080 - 144) / 2 =
        // 468px per side.
        val qrCodeWidth = (getPhoneWindowWidth() - dpToPixel(48.0)) / 2
        val layoutParams = LinearLayout.LayoutParams(qrCodeWidth, qrCodeWidth)
        layoutParams.topMargin = dpToPixel(18.0)
        // Both images share one LayoutParams object, so they get the same size and the same top
        // margin.
        findViewById<ImageView>(R.id.alipayImageView).layoutParams = layoutParams
        registerForContextMenu(findViewById(R.id.alipayImageView))
        findViewById<ImageView>(R.id.wechatImageView).layoutParams = layoutParams
        registerForContextMenu(findViewById(R.id.wechatImageView))
    }

    // The Play flavour offers the donation products of Play billing in place of Alipay and WeChat
    private fun initBilling() {
        findViewById<View>(R.id.payLayout).visibility = View.GONE
        val recyclerView = findViewById<RecyclerView>(R.id.skuRecyclerView)
        recyclerView.visibility = View.VISIBLE
        recyclerView.layoutManager = LinearLayoutManager(this)
        // The purchases-updated listener only turns the response code into a success or failure
        // toast.
        val billingClient = BillingClient.newBuilder(this).enablePendingPurchases().setListener { result, _ ->
            showToast(this, if (result.responseCode == BillingClient.BillingResponseCode.OK) R.string.donate_succeed else R.string.donate_failed)
        }.build()
        billingClient.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(result: BillingResult) {
                // If setup fails, a toast is shown and the product list is never filled.
                if (result.responseCode != BillingClient.BillingResponseCode.OK) {
                    showToast(this@DonateActivity, R.string.billing_unavailable)
                    return
                }
                val params = SkuDetailsParams.newBuilder().setSkusList(DONATE_SKUS).setType(BillingClient.SkuType.INAPP).build()
                // A null product list becomes an empty adapter. The click lambda receives the
                // tapped SkuDetails and launches the purchase flow for it.
                billingClient.querySkuDetailsAsync(params) { _, skuList ->
                    recyclerView.adapter = SkuAdapter(skuList ?: emptyList()) {
                        billingClient.launchBillingFlow(this@DonateActivity, BillingFlowParams.newBuilder().setSkuDetails(it).build())
                    }
                }
            }

            // A dropped connection is ignored and nothing here reconnects.
            override fun onBillingServiceDisconnected() {}
        })
    }

    /**
     * Shrinks the chosen QR resource by half and encodes it as a PNG at quality 100. It writes the
     * result to a file named after the payment type in the external storage root, then toasts
     * either the saved path or a failure.
     */
    private fun saveQRCode() {
        try {
            val matrix = Matrix()
            // A scale of 0.5 halves each side, so a 600x600 resource is saved as 300x300, with
            // filtering on.
            matrix.postScale(0.5f, 0.5f)
            val sourceBitmap = RR.decodeResource(if (isAlipay) R.drawable.alipay_qrcode else R.drawable.wechat_qrcode)
            val qrCode = Bitmap.createBitmap(sourceBitmap, 0, 0, sourceBitmap.width, sourceBitmap.height, matrix, true)
            val fileName = if (isAlipay) "alipay_qrcode.png" else "wechat_qrcode.png"
            val filePath = Environment.getExternalStorageDirectory().toString() + "/" + fileName
            val file = File(filePath)
            // createNewFile leaves any existing file in place, and FileOutputStream then
            // overwrites its contents.
            file.createNewFile()
            // The PNG is fully encoded in memory before the file stream is opened.
            val outputStream = ByteArrayOutputStream()
            qrCode.compress(Bitmap.CompressFormat.PNG, 100, outputStream)
            val fos = FileOutputStream(file)
            fos.write(outputStream.toByteArray())
            fos.flush()
            fos.close()
            showToast(this, RR.getString(R.string.succeed_in_saving, RR.getString(if (isAlipay) R.string.alipay else R.string.wechat), filePath))
        } catch (e: IOException) {
            // An IOException from creating or writing the file ends in the failure toast.
            e.printStackTrace()
            showToast(this, R.string.failed_to_save)
        }
    }

    companion object {

        /**
         * The request code that onRequestPermissionsResult matches to start saving after the
         * user's answer.
         */
        private const val PERMISSION_REQUEST = 0

        /** The in-app products that the Play flavour offers as donations. */
        private val DONATE_SKUS = listOf("donate_small", "donate_medium", "donate_large")
    }
}
