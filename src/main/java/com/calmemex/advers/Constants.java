package com.calmemex.advers;

class Constants {

    private Constants(){} // private constructor

    // ID канала для уведомления "Foreground service"
    static final String NOTIFICATION_CHANNEL = "com.calmemex.advers.Channel";
    /**
     * Foreground service notification id. startForeground rejects 0.
     */
    static final int NOTIFY_MANAGER_START_FOREGROUND_SERVICE = 1001;

    // Action для broadcast-сообщения "Disconnect"
    static final String INTENT_ACTION_DISCONNECT = "com.calmemex.advers.Disconnect";

    // Полное имя класса MainActivity
    static final String INTENT_CLASS_MAIN_ACTIVITY = "com.calmemex.advers.MainActivity";

}
