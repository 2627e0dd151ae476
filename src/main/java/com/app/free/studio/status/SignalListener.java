/*
 * A callback that takes a type code and a value; StatusMonitor sends type 1 with a battery
 * percentage.
 */
package com.app.free.studio.status;

/**
 * Receives the readings of StatusMonitor.
 */
public interface SignalListener {
	void updateSignal(int signalType, int signalStrength);
}
