package com.sylatix.mcbp.provisioning.simulator.core.output.mdes.profile;

/**
 * Same eight CVM flags as the M/Chip options, emitted under the magstripe block of the business
 * logic module.
 */
public class MdesMagstripeCvmIssuerOptions extends MdesMChipCvmIssuerOptions {
}
