/*
 * Describes one file or directory as a Parcelable value. A parcel round trip carries every field
 * except extras. Two records are equal when they have the same path, size, modification time and
 * directory flag. fileType also counts, but only when both sides hold a real type. The
 * recent-document list fills these records and puts the last-read time into extras.
 */
package com.tencent.mtt.filereader;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public class FSFileInfo implements Parcelable {
	public String fileName = null;

	public String filePath = null;

	public long fileSize = 0;

	public boolean isDirectory = false;

	/**
	 * -1 marks an unknown type, and equals treats any value of -1 or below as matching every type.
	 */
	public int fileType = -1;

	public long lastModified = 0;

	public boolean isReadOnly = false;

	public String mimeType = null;

	public String thumbnailPath = null;

	public String uriString = null;

	public String recordPath = null;

	/**
	 * Not written to the parcel, so a copy read back from a parcel has null extras.
	 */
	public Object extras = null;

	@Override
	public String toString() {
		String result = "";
		result += "fileName=" + fileName;
		result += " filePath=" + filePath;
		return result;
	}

	@Override
	public boolean equals(Object o) {
		boolean ret = false;
		if (o instanceof FSFileInfo) {
			FSFileInfo info = (FSFileInfo) o;
			// For example, records with fileType 5 and -1 are equal when path, size, time and
			// directory flag match, but types 5 and 6 are not; two null paths also count as equal.
			if (isDirectory == info.isDirectory && info.lastModified == lastModified && info.fileSize == fileSize
					&& (info.fileType == fileType || (info.fileType <= -1 || fileType <= -1))
					&& (((info.filePath == null) && (filePath == null)) || ((info.filePath != null) && (filePath != null) && (info.filePath
							.equals(filePath))))) {
				ret = true;
				if (extras != null && info.extras != null && extras instanceof Bundle && info.extras instanceof Bundle) {
					ret = (((info.filePath == null) && (filePath == null)) || ((info.filePath != null) && (filePath != null) && (info.filePath
							.equals(filePath))));
				}
			}
		} else
			ret = super.equals(o);

		return ret;
	}

	/**
	 * Built from the fields that equals always compares; fileType is left out, since -1 matches
	 * any type there.
	 */
	@Override
	public int hashCode() {
		return java.util.Objects.hash(filePath, fileSize, lastModified, isDirectory);
	}

	public int describeContents() {
		return 0;
	}

	/**
	 * The field order must stay identical to readFromParcel below, because a Parcel is read back
	 * in the order it was written; booleans travel as the ints 1 and 0.
	 */
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(fileName);
		dest.writeString(filePath);
		dest.writeLong(fileSize);
		dest.writeInt(isDirectory ? 1 : 0);
		dest.writeInt(fileType);
		dest.writeLong(lastModified);
		dest.writeInt(isReadOnly ? 1 : 0);
		dest.writeString(mimeType);
		dest.writeString(thumbnailPath);
		dest.writeString(uriString);
		dest.writeString(recordPath);
	}

	public static final Parcelable.Creator<FSFileInfo> CREATOR = new Parcelable.Creator<FSFileInfo>() {
		public FSFileInfo createFromParcel(Parcel in) {
			return readFromParcel(in);
		}

		public FSFileInfo[] newArray(int size) {
			return newFileInfoArray(size);
		}

		public FSFileInfo readFromParcel(Parcel in) {
			FSFileInfo info = new FSFileInfo();
			info.fileName = in.readString();
			info.filePath = in.readString();
			info.fileSize = in.readLong();
			// Any int other than 1 reads back as false.
			info.isDirectory = in.readInt() == 1;
			info.fileType = in.readInt();
			info.lastModified = in.readLong();
			info.isReadOnly = in.readInt() == 1;
			info.mimeType = in.readString();
			info.thumbnailPath = in.readString();
			info.uriString = in.readString();
			info.recordPath = in.readString();
			return info;
		}

		public FSFileInfo[] newFileInfoArray(int size) {
			return new FSFileInfo[size];
		}
	};
}
