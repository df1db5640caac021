/*
 * Event whose progress starts at -1 and changes only through setProgress.
 */
package com.e.a.b.c.event;

public class ProgressEvent {
	private int progress = -1;
	
	public void setProgress(int progress) {
		this.progress = progress;
	}
}
