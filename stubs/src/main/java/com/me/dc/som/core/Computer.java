// Stand-in for the host's com.me.dc.som.core.Computer: the name, domain, customer and unique value an agent reports.
package com.me.dc.som.core;

public class Computer {

    private String computerName;
    private String domainName;
    private Long customerId;
    private String uniqueValue;
    private Integer osPlatForm;

    public Computer(String computerName, String domainName, Long customerId, String uniqueValue) {
        this.computerName = computerName;
        this.domainName = domainName;
        this.customerId = customerId;
        this.uniqueValue = uniqueValue;
    }

    public String getComputerName() {
        return computerName;
    }

    public String getDomainName() {
        return domainName;
    }

    public Long getCustomerId() {
        return customerId;
    }

    public void setOsPlatForm(Integer osPlatForm) {
        this.osPlatForm = osPlatForm;
    }
}
