package com.talratro.android.VwserviceInstantFeedback;

/**
 * The vehicle details of the customer found by the login, as the login answer lists them.
 */
public class UserDetail extends Vehicle {

    public UserDetail(String model, String variant, String chassis_number, String car_registration_number) {
        super(model, variant, chassis_number, car_registration_number);
    }
}
