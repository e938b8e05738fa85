package com.my.ded.activites;

import com.my.ded.R;

/**
 * Form for a transportation request: the health insurance card form, with its own layout and
 * address.
 */
public class ServicesTransportationRequestActivity extends ServicesHealthInsuranceCardRequestActivity {

    @Override
    protected int layout() {
        return R.layout.activity_services_transportation_request;
    }

    @Override
    protected String submitUrl() {
        return "https://crm-services.example/api/Admin/TransportationRequest/SubmitRequest";
    }
}
