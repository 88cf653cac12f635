// Stand-in for the UC channel SDK (a sign-in and billing service not to be had here): a call made before a successful init.
package cn.uc.gamesdk.exception;

public class AliNotInitException extends Exception {
}
