// Stand-in for the QQ SDK's QQToken: a type only (no QQ sign-in completes here).
package com.tencent.connect.auth;

public class QQToken {
}
