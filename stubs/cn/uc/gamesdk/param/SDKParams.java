// Stand-in for the UC channel SDK (a sign-in and billing service not to be had here): named call parameters.
package cn.uc.gamesdk.param;

import java.util.HashMap;

public class SDKParams extends HashMap<String, Object> {
}
