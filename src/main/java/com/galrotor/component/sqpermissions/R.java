package com.galrotor.component.sqpermissions;

public final class R {

    public static final class string {
        public static final int camera_permission_rationale_description = 2131492865;
        public static final int camera_permission_rationale_title = 2131492866;
        public static final int phone_state_permission_rationale_description = 2131492872;
        public static final int phone_state_permission_rationale_title = 2131492873;
        public static final int physical_activity_permission_rationale_description = 2131492874;
        public static final int physical_activity_permission_rationale_title = 2131492875;
        public static final int record_audio_permission_rationale_description = 2131492876;
        public static final int record_audio_permission_rationale_title = 2131492877;
        public static final int storage_permissions_rationale_description = 2131493035;
        public static final int storage_permissions_rationale_title = 2131493036;

        private string() {
        }
    }

    private R() {
    }
}
