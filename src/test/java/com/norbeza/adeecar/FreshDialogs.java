package com.norbeza.adeecar;

import com.handmark.pulltorefresh.library.internal.Utils;
import com.norbeza.adeecar.utils.Utility;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;
import org.robolectric.util.ReflectionHelpers;

/** Host glue: each test starts without a loading dialog that an earlier test left in a static field. */
public class FreshDialogs implements TestEnvironmentLifecyclePlugin {

	@Override
	public void onSetupApplicationState() {
		Utility.progressDialog = null;
		ReflectionHelpers.setStaticField(Utils.class, "dialog", null);
	}
}
