/*
 * Adapts the configuration API calls to the DCMConfigHandler singleton, passing each argument
 * straight through and returning the handler's Properties. Only constructSingleConfigProps lets
 * exceptions reach the caller. Every other method catches any exception, logs it at SEVERE on the
 * SMPAPILogger logger and returns a fallback whose shape differs per method: null for the persist
 * variants, an empty Properties for deleteCollection and the caller's own input for
 * deployCollection.
 */
package com.me.smp.dcm.api.v1.controller;

import com.me.dc.common.api.utils.DCAPIException;
import com.me.dc.configuration.api.v1.model.ConfigCollection;
import com.me.dc.server.factory.ConfigAPIFactory;
import com.me.smp.dcm.core.handler.DCMConfigHandler;

import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

public class DCMConfigImplement implements ConfigAPIFactory {

	private static Logger logger = Logger.getLogger("SMPAPILogger");

	/**
	 * There is no try block, so a DCAPIException or any runtime exception from the handler
	 * propagates to the caller instead of being logged here.
	 */
	public Properties constructSingleConfigProps(ConfigCollection collnObject, String action, Long loginId)
			throws DCAPIException {

		return DCMConfigHandler.getInstance().constructSingleConfigProps(collnObject, action, loginId);
	}

	public Properties persistCollection(Properties props) {

		try {
			return DCMConfigHandler.getInstance().persistCollection(props);
		} catch (final Exception ex) {
			logger.log(Level.SEVERE, "Error while processing persistCollection", ex);
		}

		// On any handler failure null comes back, so the caller can tell that persisting failed.
		return null;
	}

	public Properties persistModifiedCollection(Properties props) {
		try {
			return DCMConfigHandler.getInstance().persistModifiedCollection(props);
		} catch (final Exception ex) {
			logger.log(Level.SEVERE, "Error while processing persistModifiedCollection", ex);
		}

		return null;
	}

	public Properties deleteCollection(Long collectionID) {
		// This empty Properties is the failure result: it is returned only when the handler
		// throws, so a caller sees an empty object rather than null.
		final Properties props = new Properties();
		try {
			return DCMConfigHandler.getInstance().deleteCollection(collectionID);
		} catch (final Exception ex) {
			logger.log(Level.SEVERE, "Error while processing deleteCollection", ex);
		}

		return props;

	}

	public Properties deployCollection(Properties props) {

		try {
			return DCMConfigHandler.getInstance().deployCollection(props);
		} catch (final Exception ex) {
			logger.log(Level.SEVERE, "Error while processing deployCollection", ex);
		}

		// On failure the unchanged input props come back, so the result alone does not show
		// whether deployment happened.
		return props;
	}

	/**
	 * Only the add-and-deploy variants of the collection calls are here; each delegates to the
	 * handler and, on failure, logs and returns null.
	 */
	public Properties persistAndDeployCollection(Properties props) {
		try {
			return DCMConfigHandler.getInstance().persistAndDeployCollection(props);
		} catch (final Exception ex) {
			logger.log(Level.SEVERE, "Error while processing persistAndDeployCollection", ex);
		}

		return null;
	}

	public Properties persistAndDeployModifiedCollection(Properties props) {
		try {
			return DCMConfigHandler.getInstance().persistAndDeployModifiedCollection(props);
		} catch (final Exception ex) {
			logger.log(Level.SEVERE, "Error while processing persistAndDeployModifiedCollection", ex);
		}

		return null;
	}
}
