package com.ixneren.cn17k.aidl;

parcelable DownloadState;
