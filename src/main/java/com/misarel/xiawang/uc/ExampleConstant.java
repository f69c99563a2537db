/*
 * Holds the GSP app id, secret key and server node as mutable statics; the node defaults to CN.
 */
package com.misarel.xiawang.uc;

import com.misarel.gsp.android.GspEnvironment;

public class ExampleConstant {

	public static String GSP_APP_ID = "YOUR_GSP_APP_ID";

	public static String GSP_SECRET_KEY = "YOUR_GSP_SECRET_KEY";

	/**
	 * Server node of the {@link GspEnvironment} configuration.
	 */
	public static GspEnvironment.ServerNode configServerNode = GspEnvironment.ServerNode.CN;

}
