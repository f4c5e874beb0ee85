package com.fennonix.dog.borunlibrary.permission.impl;

/** What came of a runtime permission request. */
public interface QuestPermissionListener {
    /** Every permission was granted by the user just now. */
    void doAllPermissionGrant();

    void denySomePermission();

    /** Every permission was already granted. */
    void doAllPermissionAllow();
}
