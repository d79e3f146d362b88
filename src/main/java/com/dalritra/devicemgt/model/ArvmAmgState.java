package com.dalritra.devicemgt.model;

/**
 * Constant order carries no meaning. AsyncMirrorGroup.setGroupState(int) maps codes by explicit
 * case. Orphan has no code and comes only from the orphanGroup flag.
 */
public enum ArvmAmgState {
  unknown,                // Asynchronous Mirror group state is not known.
      initialsync,        // Asynchronous Mirror group is being synchronized.
      optimal,            // Asynchronous Mirror group is complete and optimal.
      degraded,           // Asynchronous Mirror group is complete but not optimal.
      failed,             // Asynchronous Mirror group has entered the failed state.
      suspended,          // Asynchronous Mirror group has entered the suspended state.
      orphan,             // Asynchronous Mirror group is orphaned.
}
