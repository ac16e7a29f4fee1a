/*
 * String constants that code elsewhere uses as intent action names, plus one key,
 * FIRST_GUIDE_IS_GO.
 */
package com.torronia.screenlocker.data.config;

public interface IntentConfig {
    // Action
    String ACTION_CLOSE_SYS_LOCK ="action_close_sys_lock";
    String ACTION_CLOSE_PG_GUIDE_ACTIVITY = "action_close_pg_guide_activity";
    String FIRST_GUIDE_IS_GO ="first_guide_is_go";
    String ACTION_FINISH_SECURITY_ACTIVITY = "action_finish_security_activity";
    String ACTION_REFRESH_INTRUDERS_PICTURE = "action_refresh_intruders_picture";
}
