// Stand-in for the camera SDK's base request bean (not served): the common type PersonManager's requests are passed as.
package com.zentalix.yuanjian.family.Utils.req;

public abstract class BaseRequest {
}
