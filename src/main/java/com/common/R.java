package com.common;

/**
 * Wrapper for R.
 */
public final class R {

	public static final class string {

		/** name of this application */
		public static final int app_name = 0x7f040000;

		public static final int share_title = 0x7f040001;

		public static final int share_context = 0x7f040002;

		public static final int rate_now = 0x7f040003;

		public static final int rate_next = 0x7f040004;

		public static final int rate_never = 0x7f040005;

		public static final int rate_message = 0x7f040006;
		
		public static final int about_contactus = 0x7f040007;
	}

	public static final class drawable {

		public static final int icon = 0x7f020001;
	}
	
	public static final class array {

		public static final int quit = 0x7f030000;
	}
	
}
