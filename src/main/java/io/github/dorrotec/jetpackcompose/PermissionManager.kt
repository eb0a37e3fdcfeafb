/*
 * Requests a set of runtime permissions through the Accompanist multiple-permissions state and
 * renders caller content based on the result. The result callback splits the answers into
 * remembered denied and granted lists and sets a flag. Until that flag is set, the box starts the
 * request; after it is set, the box shows the granted and/or denied content.
 */
package io.github.dorrotec.jetpackcompose

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.google.accompanist.permissions.ExperimentalPermissionsApi
import com.google.accompanist.permissions.rememberMultiplePermissionsState

/**
 * permission denied receiver composable
 * @param RETURN_TYPE RETURN TYPE for this askPermission call
 * @param deniedPermissions array of denied permissions
 */
typealias DeniedPermissionsReceiver<RETURN_TYPE> = @Composable BoxScope.(
    deniedPermissions: Array<String>
) -> RETURN_TYPE

/**
 * Counterpart of the denied receiver, called with the permissions the user granted.
 */
typealias GrantedPermissionsReceiver<RETURN_TYPE> = @Composable BoxScope.(
    grantedPermissions: Array<String>?
) -> RETURN_TYPE


@OptIn(ExperimentalPermissionsApi::class)
@Composable
fun PermissionManager(
    vararg permission: String,
    modifier: Modifier = Modifier,
    showDeniedIfNeeded: Boolean = true,
    onDenied: DeniedPermissionsReceiver<Unit>,
    onGranted: GrantedPermissionsReceiver<Unit>,
) {
    val deniedPermissions = remember { mutableStateListOf<String>() }
    val grantedPermissions = remember { mutableStateListOf<String>() }
    // Stays false until the result callback runs, so the box chooses between launching the request
    // and showing the outcome.
    var launchedPermissionRequest by remember { mutableStateOf(false) }

    val permissions = rememberMultiplePermissionsState(permission.toList()) {
        launchedPermissionRequest = true
        // Splits the result map by value; for example, {CAMERA=true, MIC=false} adds MIC here and
        // CAMERA to the granted list.
        deniedPermissions.addAll(it.filterValues { granted -> !granted }.keys)
        grantedPermissions.addAll(it.filterValues { granted -> granted }.keys)
    }

    Box(modifier = modifier, contentAlignment = Alignment.TopStart) {
        if(launchedPermissionRequest){
            if(grantedPermissions.isNotEmpty()) onGranted(grantedPermissions.toTypedArray())
            // Uses the overall permission state rather than the denied list, so both receivers can
            // render together.
            if(!permissions.allPermissionsGranted && showDeniedIfNeeded) onDenied(deniedPermissions.toTypedArray())
        }else{
            // Keyed on the permissions state object, so the request starts when the effect enters
            // composition and again only if that object changes.
            LaunchedEffect(permissions, block = {
                permissions.launchMultiplePermissionRequest()
            })
        }
    }
}
