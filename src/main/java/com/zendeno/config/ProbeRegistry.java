package com.zendeno.config;

import com.welneria.framework.config.LicenseBase;

import com.zendeno.agent.probe.Probe;
import com.zendeno.config.probe.ProbeConfig;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.jdom2.Element;

public class ProbeRegistry extends LicenseBase {
	private Map<String, ProbeConfig> probes = new LinkedHashMap<>();

	public Map<String, ProbeConfig> getProbes() {
		return probes;
	}

	public void setProbes(Map<String, ProbeConfig> map) {
		// Copied before clearing, since the caller may pass the map from getProbes().
		ArrayList<ProbeConfig> probeConfigs = new ArrayList<>(map.values());
		probes.clear();
		for (ProbeConfig probeConfig : probeConfigs) {
			// Entries are re-keyed by each config's own probe key and stored as copies, so the
			// caller's map keys are ignored. Configs with equal keys collapse into the last one.
			probes.put(probeConfig.getId(), probeConfig.copy());
		}
	}

	public Probe findProbe(String probeKey, boolean allocate) {
		ProbeConfig probeConfig = probes.get(probeKey);
		if (probeConfig == null) {
			// With allocate set, a missing key gets a fresh ProbeConfig registered under it before
			// its probe is returned.
			if (!allocate) {
				return null;
			}
			probeConfig = new ProbeConfig(probeKey);
			probes.put(probeKey, probeConfig);
		}
		return probeConfig.getProbe();
	}

	@Override
	public void writeXml(Element element) {
		Element registryNode = new Element(PROBES_TAG);
		// Iterates over a snapshot of the values. Disabled probes are written only when force-save
		// is set or when they are built-in, since reading enables all built-in probes first.
		for (ProbeConfig probeConfig : new ArrayList<>(probes.values())) {
			if (probeConfig.isEnabled() || isForceSave() || probeConfig.getId().startsWith("builtin.")) {
				probeConfig.writeXml(registryNode);
			}
		}
		addElement(registryNode, element);
	}

	public static final String PROBES_TAG = "probes";
}
