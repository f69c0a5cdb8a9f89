// Stand-in for UPSNotificationMessage of the vivo push SDK (com.vivo.push), which no registry
// serves: a notification message (the app reads none of its fields).
package com.vivo.push.model;

public class UPSNotificationMessage {
}
