/*
 * Shows a permission manager asking for camera and audio in a real activity under Robolectric,
 * answers its request as the user would, and checks which of onGranted and onDenied render and
 * with which permissions. The denied list can be turned off with showDeniedIfNeeded.
 */
package io.github.dorrotec.jetpackcompose

import android.Manifest.permission.CAMERA
import android.Manifest.permission.RECORD_AUDIO
import android.content.pm.PackageManager.PERMISSION_DENIED
import android.content.pm.PackageManager.PERMISSION_GRANTED
import androidx.activity.ComponentActivity
import androidx.compose.material3.Text
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertSame
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PermissionManagerTest {
    @get:Rule
    val compose = createAndroidComposeRule<ComponentActivity>()

    private fun show(showDeniedIfNeeded: Boolean = true) = compose.setContent {
        PermissionManager(
            CAMERA, RECORD_AUDIO,
            showDeniedIfNeeded = showDeniedIfNeeded,
            onDenied = { Text("denied " + it.joinToString()) },
            onGranted = { Text("granted " + it?.joinToString()) }
        )
    }

    /** Answers the activity's permission request as the user would, and checks it was asked once. */
    private fun answer(vararg results: Int) {
        // Robolectric's shadow of the activity records the permission request the manager made.
        val request = shadowOf(compose.activity).lastRequestedPermission
        assertArrayEquals(arrayOf(CAMERA, RECORD_AUDIO), request.requestedPermissions)
        // Granting in the shadow application keeps later permission checks in step with the answer
        // given.
        request.requestedPermissions.filterIndexed { index, _ -> results[index] == PERMISSION_GRANTED }
            .forEach { shadowOf(compose.activity.application).grantPermissions(it) }
        // The result is delivered on the UI thread, as the system would deliver it.
        compose.runOnUiThread {
            compose.activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results)
        }
        compose.waitForIdle()
        // The same request still being last shows that answering didn't trigger a second request.
        assertSame(request, shadowOf(compose.activity).lastRequestedPermission)
    }

    @Test
    fun showsGrantedAndDeniedPermissions() {
        show()
        answer(PERMISSION_GRANTED, PERMISSION_DENIED)
        compose.onNodeWithText("granted $CAMERA").assertExists()
        compose.onNodeWithText("denied $RECORD_AUDIO").assertExists()
    }

    @Test
    fun allGrantedShowsOnlyGranted() {
        show()
        answer(PERMISSION_GRANTED, PERMISSION_GRANTED)
        // With all granted, both names appear in one comma-separated text and onDenied shows
        // nothing.
        compose.onNodeWithText("granted $CAMERA, $RECORD_AUDIO").assertExists()
        compose.onNodeWithText("denied", substring = true).assertDoesNotExist()
    }

    @Test
    fun deniedIsNotShownWhenNotWanted() {
        show(showDeniedIfNeeded = false)
        // Camera is denied here, yet no denied text shows, and the granted list holds only audio.
        answer(PERMISSION_DENIED, PERMISSION_GRANTED)
        compose.onNodeWithText("granted $RECORD_AUDIO").assertExists()
        compose.onNodeWithText("denied", substring = true).assertDoesNotExist()
    }
}
