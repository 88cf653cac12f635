// Stand-in for the UC channel SDK (a sign-in and billing service not to be had here): a call made without an activity.
package cn.uc.gamesdk.exception;

public class AliLackActivityException extends Exception {
}
