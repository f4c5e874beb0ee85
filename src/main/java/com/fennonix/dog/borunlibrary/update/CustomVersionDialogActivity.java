package com.fennonix.dog.borunlibrary.update;

import com.allenliu.versionchecklib.core.VersionDialogActivity;

/** The update dialog screen the version check opens. */
public class CustomVersionDialogActivity extends VersionDialogActivity {
}
