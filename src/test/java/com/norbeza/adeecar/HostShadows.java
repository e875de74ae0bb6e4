/*
 * Declares Robolectric shadows for the tab host classes and the SDK sandbox authority. Four are
 * empty and only tie their Android class into Robolectric's shadow hierarchy. One replaces a
 * static check with a fixed answer.
 */
package com.norbeza.adeecar;

import android.app.ActivityGroup;
import android.app.TabActivity;
import android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority;
import android.content.Context;
import android.content.Intent;
import android.widget.TabHost;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;

/** Host glue: lets the real TabHost and TabActivity start their tab activities under Robolectric. */
public class HostShadows {

	@Implements(TabHost.class)
	public static class TabHostShadow extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class TabSpecShadow {
	}

	@Implements(ActivityGroup.class)
	public static class ActivityGroupShadow extends ShadowActivity {
	}

	/**
	 * Extends ActivityGroupShadow to mirror the framework, where TabActivity is an ActivityGroup,
	 * so activity shadow behaviour carries over.
	 */
	@Implements(TabActivity.class)
	public static class TabActivityShadow extends ActivityGroupShadow {
	}

	@Implements(value = SdkSandboxActivityAuthority.class, isInAndroidSdk = false)
	public static class SandboxAuthorityShadow {
		@Implementation
		protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
			// Always answers false, so no started intent is ever treated as an SDK sandbox
			// activity.
			return false;
		}
	}
}
