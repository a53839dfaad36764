/*
 * Collects the fields of a temporary password through chainable setters, each of which returns
 * this. build turns them into a TempPasswordRequestBean, and because build is package-private it
 * can only be called from inside this package.
 */
package com.tuya.smart.optimus.lock.api;

import android.text.TextUtils;

import com.tuya.smart.sdk.optimus.lock.bean.TempPasswordRequestBean;

public class TempPasswordBuilder {
    private String password;
    private String phone;
    private String countryCode;
    private long effectiveTime;
    private long invalidTime;
    private String name;

    public TempPasswordBuilder name(String name) {
        this.name = name;
        return this;
    }

    public TempPasswordBuilder password(String password) {
        this.password = password;
        return this;
    }

    public TempPasswordBuilder phone(String phone) {
        this.phone = phone;
        return this;
    }

    public TempPasswordBuilder countryCode(String countryCode) {
        this.countryCode = countryCode;
        return this;
    }

    public TempPasswordBuilder effectiveTime(long effectiveTime) {
        this.effectiveTime = effectiveTime;
        return this;
    }

    public TempPasswordBuilder invalidTime(long invalidTime) {
        this.invalidTime = invalidTime;
        return this;
    }

    TempPasswordRequestBean build() {
        // Name and password are required. If either is null or empty, build throws
        // IllegalArgumentException before any default is applied.
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(password)) {
            throw new IllegalArgumentException("Name or password should not null");
        }

        // A missing phone or country code becomes an empty string, and that default is written
        // back into the builder itself.
        if (phone == null) {
            phone = "";
        }

        if (countryCode == null) {
            countryCode = "";
        }

        // Times are divided by 1000 using integer division and passed as strings, so 90500 becomes
        // "90" and an unset time gives "0". The argument order follows the bean constructor, not
        // the order of the setters.
        return new TempPasswordRequestBean(password,
                phone,
                String.valueOf(effectiveTime / 1000),
                countryCode,
                "0",
                name,
                String.valueOf(invalidTime / 1000));
    }
}
