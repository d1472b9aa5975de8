/*
 * Asks Robolectric's package manager which activity the app's manifest routes an intent to,
 * returning its class name, or null when no default-category filter matches.
 */
package fi.ralrera.ferrometal.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import org.robolectric.RuntimeEnvironment;

/** Resolves an intent as Android's startActivity does, through the manifest's filters. */
final class Manifest {

	static String resolve(Intent intent) {
		ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager()
				.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
		return info == null ? null : info.activityInfo.name;
	}
}
