/*
 * Holds four strings of one vehicle (model, variant, chassis and registration number), set once by
 * the constructor and read through getters. The fields are package-visible, so code in this
 * package can also change them directly.
 */
package com.talratro.android.VwserviceInstantFeedback;

/**
 * One vehicle of the customer from the "user" array of the login answer.
 */
public class Vehicle {
    String model;
    String variant;
    String chassis_number;
    String car_registration_number;

    public Vehicle(String model, String variant, String chassis_number, String car_registration_number) {
        this.model = model;
        this.variant = variant;
        this.chassis_number = chassis_number;
        this.car_registration_number = car_registration_number;
    }

    public String getModel() {
        return model;
    }

    public String getVariant() {
        return variant;
    }

    public String getChassis_number() {
        return chassis_number;
    }

    public String getCar_registration_number() {
        return car_registration_number;
    }
}
