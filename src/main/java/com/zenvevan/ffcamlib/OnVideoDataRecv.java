/*
 * Callbacks that each pass a byte buffer with integer descriptors.
 */
package com.zenvevan.ffcamlib;

public interface OnVideoDataRecv {

	public void dataRecv(int dtype, int frame_len, int frametype,
			byte audiobuf[], int istype);

	public void VodData(int status, int nalu_type, byte date[]);

}
