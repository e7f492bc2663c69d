package com.talnora.sdk.callback;

/**
 * 手机绑定结果回调。resultCode: 1 bound / bind success, 2 not bound / failed, 3 personal page
 * closed, 4 success (verify code sent, or bound through the game's own UI), 5 failure or missing
 * parameters. message is the server's or the SDK's text, possibly "".
 */
public interface EfunBindCallback {

    void onBindResult(int resultCode, String message);
}
