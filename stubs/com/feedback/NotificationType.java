// Stand-in for the old Umeng feedback SDK (not served): how a feedback reply is announced.
package com.feedback;

public enum NotificationType {
	AlertDialog
}
