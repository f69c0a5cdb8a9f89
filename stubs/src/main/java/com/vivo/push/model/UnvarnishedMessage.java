// Stand-in for UnvarnishedMessage of the vivo push SDK (com.vivo.push), which no registry serves:
// a pass-through message (the app reads none of its fields).
package com.vivo.push.model;

public class UnvarnishedMessage {
}
