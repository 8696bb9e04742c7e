// Stand-in for the publisher's sign-in and billing SDK (README.md).
package com.s.core.model;

public abstract class BaseModel {
}
