/*
 * Checks that at start the game asks only for the dangerous permissions it does not hold. It must
 * tell XLPermissionPlugin "RecvMsg OK" only after the user answers, and only once. CAMERA is
 * granted before the game starts, so it must be left out of the request, and INTERNET, a normal
 * permission, must never be asked for.
 */
package com.dalrovel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;

import com.standin.host.Host;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "mcc999")
public class PermissionGateTest {
    Host host;

    @After
    public void tearDown() { host.stop(); }

    @Test
    public void gateAsksForMissingDangerousPermissionsAndSaysOkOnlyAfterTheAnswer() throws Exception {
        // The grant is made on the application before Host starts the game, so the activity's
        // check already sees it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        host = new Host();
        UnityPlayerActivity activity = host.startGame();

        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        List<String> asked = Arrays.asList(request.requestedPermissions);
        assertTrue(asked.containsAll(Arrays.asList(Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE)));
        assertTrue("held or normal permissions are not asked for", !asked.contains(Manifest.permission.CAMERA) && !asked.contains(Manifest.permission.INTERNET));
        // Nothing is sent while the request is still waiting for an answer.
        assertEquals("[]", host.sent("XLPermissionPlugin").toString());

        host.tap("permission_deny");
        assertEquals("[RecvMsg OK]", host.sent("XLPermissionPlugin").toString());

        // A second answer to the same request does not send OK again.
        int[] denied = new int[asked.size()];
        // The same request code is delivered again by hand with every permission denied, as if the
        // system answered twice.
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, denied);
        // settle lets any message this might post reach the list before it is read.
        host.settle();
        assertArrayEquals(new Object[]{"RecvMsg OK"}, host.sent("XLPermissionPlugin").toArray());
    }
}
