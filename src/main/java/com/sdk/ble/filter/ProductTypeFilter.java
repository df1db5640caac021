/*
 * Supplies the device types allowed to connect: a new list on each call, holding the type of each
 * ProductInfoProvider entry in its order, duplicates kept.
 */
package com.sdk.ble.filter;

import com.e.ble.conn.device.model.DeviceInfo;
import com.e.ble.conn.device.model.ProductInfoProvider;
import com.lorberia.ble.conn.listener.DeviceTypeFilter;

import java.util.ArrayList;
import java.util.List;

/**
 * 通信设备过滤：可连接的设备类型为产品表中的类型
 */
public class ProductTypeFilter implements DeviceTypeFilter {
	@Override
	public List<Integer> getTypes() {
		List<Integer> ids = new ArrayList<Integer>();
		for (DeviceInfo info : ProductInfoProvider.getProductInfoList()) {
			ids.add(info.getType());
		}
		return ids;
	}
}
