/*
 * Drives the donate screen under Robolectric. One test checks how the build flavour offers
 * donations; the other two save a payment code image through its long-press menu. save and
 * assertSaved share the flow: a long press, the first item of the dialog, then a toast naming the
 * file under external storage and a decoded bitmap of 100 by 100 pixels. Permission to write
 * external storage is granted either before the screen starts or afterwards through
 * onRequestPermissionsResult, and in the second case the file must not exist before the grant.
 */
package com.norrivio.currency

import android.Manifest
import android.app.AlertDialog
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.BitmapFactory
import android.os.Environment
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.norrivio.currency.activity.DonateActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

/** The first test runs in the default build and in the GooglePlay build (.ci/run). */
class DonateActivityTest : AppTest() {

    private fun start() = Robolectric.buildActivity(DonateActivity::class.java).setup().get()

    // a long press on a QR code and "save" in its menu
    private fun save(activity: DonateActivity, imageId: Int) {
        activity.findViewById<View>(imageId).performLongClick()
        // clickOnItem(0) picks the first entry of the most recent AlertDialog, which these tests
        // take to be save.
        shadowOf(ShadowDialog.getLatestDialog() as AlertDialog).clickOnItem(0)
    }

    private fun assertSaved(name: String, fileName: String) {
        val file = File(Environment.getExternalStorageDirectory(), fileName)
        assertEquals("${name}二维码已保存至${file.path}", ShadowToast.getTextOfLatestToast())
        val saved = BitmapFactory.decodeFile(file.path)
        // decodeFile returns null for a missing or unreadable file, so this line fails unless a
        // real image was written; its size must then be 100 by 100.
        assertEquals(listOf(100, 100), listOf(saved.width, saved.height))
    }

    @Test
    fun theScreenOffersTheFlavoursWayToDonate() {
        val activity = start()
        val products = activity.findViewById<RecyclerView>(R.id.skuRecyclerView)
        if (BuildConfig.FLAVOR == "GooglePlay") {
            // the billing stand-in's catalogue (stubs/run/host/products.csv); it answers a purchase unpaid
            assertEquals(View.GONE, activity.findViewById<View>(R.id.payLayout).visibility)
            val rows = (0 until products.childCount).map { (products.getChildAt(it) as TextView).text.toString() }
            // Each row's text is the label followed by the price, in catalogue order; clicking the
            // second row must end with the unfinished-donation toast.
            assertEquals(listOf("捐赠 US$0.99", "捐赠 US$2.99", "捐赠 US$9.99"), rows)
            products.getChildAt(1).performClick()
            assertEquals("捐赠未完成", ShadowToast.getTextOfLatestToast())
        } else {
            assertEquals(View.GONE, products.visibility)
            val metrics = activity.resources.displayMetrics
            // The expected image width is half of the screen width less 48dp; for example, 480px
            // wide at density 1.5 gives (480 - 72) / 2 = 204.
            val size = (metrics.widthPixels - (48 * metrics.density).toInt()) / 2
            assertEquals(size, activity.findViewById<View>(R.id.wechatImageView).layoutParams.width)
            activity.findViewById<View>(R.id.alipayButton).performClick()
            val intent = shadowOf(activity).nextStartedActivity
            // The pay button opens the payment link with ACTION_VIEW instead of starting a screen
            // of the app.
            assertEquals(listOf(Intent.ACTION_VIEW, "http://qr.alipay.com/PAYMENT_CODE_PLACEHOLDER"), listOf(intent.action, intent.dataString))
        }
    }

    @Test
    fun savingWithThePermissionWritesTheHalvedCode() {
        // Granting before the screen starts makes save write the file directly.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val activity = start()
        save(activity, R.id.alipayImageView)
        assertSaved("支付宝", "alipay_qrcode.png")
    }

    @Test
    fun savingWithoutThePermissionAsksAndSavesOnAGrant() {
        val activity = start()
        save(activity, R.id.wechatImageView)
        val request = shadowOf(activity).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), request.requestedPermissions.toList())
        // Without the grant, the long press only requests the permission and writes nothing.
        assertEquals(false, File(Environment.getExternalStorageDirectory(), "wechat_qrcode.png").exists())

        // Simulates the user's grant by calling the result callback with the recorded request code
        // and permissions.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        assertSaved("微信", "wechat_qrcode.png")
    }
}
