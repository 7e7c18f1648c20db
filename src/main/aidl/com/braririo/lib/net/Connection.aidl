package com.braririo.lib.net;

parcelable Connection;
