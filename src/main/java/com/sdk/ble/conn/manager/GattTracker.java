/*
 * Process-wide registry that keeps a single BluetoothGatt tracked after each add, apart from gatts
 * whose close failed. Adding a new gatt closes every other tracked one, and removing a gatt closes
 * it and then sweeps the whole set. A gatt stays in the set only while its close throws, so later
 * sweeps retry it. The public mutators synchronize on the singleton.
 */
package com.sdk.ble.conn.manager;

import android.bluetooth.BluetoothGatt;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * 蓝牙连接管理
 * 
 */

public final class GattTracker
{
	private static final Logger log = LoggerFactory.getLogger(GattTracker.class.getSimpleName());
	/**
	 * Holds gatts that have not yet been closed successfully.
	 */
	private Set<BluetoothGatt> gatts = new HashSet<BluetoothGatt>();
	
	private static volatile GattTracker instance;
	public static final Object instanceLock = new Object();
	
	private GattTracker(){}
	
	/**
	 * Double-checked lazy init; instance is volatile, so no thread sees it half built.
	 */
	public static GattTracker getInstance()
	{
		if (instance == null)
		{
			synchronized (instanceLock) {
				if (instance == null){
					instance = new GattTracker();
				}
			}
		}
		return instance;
	}
	
	public synchronized void addGatt(BluetoothGatt gatt)
	{
		trackGatt(gatt);
	}
	
	/**
	 * Null and duplicate gatts are ignored. For example, with A tracked, adding B makes the size
	 * 2, so A is closed and removed and only B remains.
	 */
	private void trackGatt(BluetoothGatt gatt)
	{
		if(gatt == null)
			return;
		
		if(!gatts.contains(gatt))
		{
			log.debug("GattManager addBtGatt[{}]", gatt.hashCode());
			gatts.add(gatt);

			if(gatts.size()>1)
			{
				log.warn("GattManager size:{}", gatts.size());
				closeOtherGatts(gatt);
			}
			else 
				log.debug("GattManager size:{}", gatts.size());
		}
	}
	
	/**
	 * Tracking first means an unknown gatt still causes every other gatt to be closed before it is
	 * closed itself; after the final sweep the set holds only gatts whose close threw.
	 */
	public synchronized void removeGatt(BluetoothGatt gatt)
	{
		if(gatt == null)
			return;
		
		trackGatt(gatt);
		
		if(closeGatt(gatt))
			gatts.remove(gatt);
		closeRemainingGatts();
	}

	private void closeRemainingGatts() 
	{
		BluetoothGatt gatt;
		Iterator<BluetoothGatt> iterator = gatts.iterator();
		while(iterator.hasNext())
		{
			gatt = iterator.next();
			log.warn("GattManager closeBtGatt[{}] for not close", gatt.hashCode());
			if(closeGatt(gatt))
				iterator.remove();
		}
	}
	
	private void closeOtherGatts(BluetoothGatt gatt)
	{
		Iterator<BluetoothGatt> iterator = gatts.iterator();
		BluetoothGatt otherGatt;
		while (iterator.hasNext())
		{
			otherGatt = iterator.next();
			if (gatt.equals(otherGatt))
				continue;
			
			log.warn("GattManager closeBtGatt[{}] for not close", otherGatt.hashCode());
			if (closeGatt(otherGatt))
				iterator.remove();
		}
	}

	/**
	 * Catches Throwable so one failing close never aborts a sweep; a false result keeps the gatt
	 * in the set.
	 */
	private boolean closeGatt(BluetoothGatt gatt)
	{
		try
		{
			log.debug("GattManager closeBtGatt[{}]", gatt.hashCode());
			gatt.close();
			return true;
		}
		catch (Throwable e)
		{
			log.error("GattManager closeBtGatt[{}] error!", gatt
					.hashCode());
			log.error("GattManager closeBtGatt error!", e);
			return false;
		}
	}
}
