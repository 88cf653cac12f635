// Stand-in for the UC channel SDK (a sign-in and billing service not to be had here): an event receiver.
package cn.uc.gamesdk.even;

public interface SDKEventReceiver {
}
