// Stand-in for the UC channel SDK (a sign-in and billing service not to be had here): screen orientation.
package cn.uc.gamesdk.open;

public enum UCOrientation {
	LANDSCAPE, PORTRAIT
}
