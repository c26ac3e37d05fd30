// Stand-in for the QQ SDK's UiError: a type only (the stand-in SDK reports cancel, never an error).
package com.tencent.tauth;

public class UiError {
    private UiError() {
    }
}
