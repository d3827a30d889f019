package com.welrotia.android.btle;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welrotia.android.R;
import com.welrotia.android.api.btle.DCBluetoothDevice;

/** Shows Nest Bluetooth devices as they are found in a scan */
final class DeviceListAdapter extends BaseAdapter {
	/** The view originating events to this list adapter */
	final BtleSearchFragment owner;

	/**
	 * Builds a new DeviceListAdapter
	 * @param owner the view originating events to this list adapter
	 */
	DeviceListAdapter (BtleSearchFragment owner) {
		super();
		this.owner = owner;
	}

	/** {@inheritDoc} */
	@Override
	public final int getCount() {
		// A null list counts as empty, so the adapter can be attached before any device is found.
		return owner.devices == null ? 0 : owner.devices.size();
	}

	/** {@inheritDoc} */
	@Override
	public final Object getItem(int position) {
		// Unlike getCount, this does not guard against a null list.
		return owner.devices.get(position);
	}

	/** {@inheritDoc} */
	@Override
	public final long getItemId(int position) {
		// The id is the position, so it is not stable when the device list changes order.
		return position;
	}

	/** {@inheritDoc} */
	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
	    View rowView = convertView;
	    // Reuses a recycled row when one is given and inflates only when there is none.
	    if (rowView == null) {
	    	LayoutInflater inflater = (LayoutInflater)owner.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	        rowView = inflater.inflate(R.layout.list_item_btle_camera, parent, false);
	    }

	    // Bind the text fields
	    DCBluetoothDevice device = owner.devices.get(position);
	    TextView nameView = (TextView)rowView.findViewById(R.id.title);
	    nameView.setText(device.title);
	    TextView subtitleView = (TextView)rowView.findViewById(R.id.serial_number);
	    // The serial number fills the placeholder in the resource format string.
	    subtitleView.setText(String.format(owner.getString(R.string.camera_details_serial_number), device.serialNumber));

	    return rowView;
	}
}
