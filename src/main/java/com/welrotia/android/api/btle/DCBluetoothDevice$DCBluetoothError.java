package com.welrotia.android.api.btle;

public enum DCBluetoothDevice$DCBluetoothError {
    AUTH_API_REQUEST_ERROR,
    AUTH_INTERNAL_ERROR,
    AUTH_PROCESS_ERROR,
    SETUP_INTERNAL_PROCESS_ERROR,
    SETUP_COMPLETE_API_CALL_ERROR;
    
    private String message;
    
    public final void setMessage(String string) {
        this.message = string;
    }
}
