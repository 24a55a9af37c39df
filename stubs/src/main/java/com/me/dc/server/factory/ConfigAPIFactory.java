// Stand-in for the host's com.me.dc.server.factory.ConfigAPIFactory: the configuration API a module implements.
package com.me.dc.server.factory;

import com.me.dc.common.api.utils.DCAPIException;
import com.me.dc.configuration.api.v1.model.ConfigCollection;

import java.util.Properties;

public interface ConfigAPIFactory {

    Properties constructSingleConfigProps(ConfigCollection collnObject, String action, Long loginId) throws DCAPIException;

    Properties persistAndDeployCollection(Properties props);

    Properties persistAndDeployModifiedCollection(Properties props);

    Properties deleteCollection(Long collectionID);
}
