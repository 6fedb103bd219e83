/* Stand-in for the Message Broker Toolkit mapping (MSL) GDM API, written from this project's callers. */
package com.ibm.msl.mapping.api.gdm;

/** Builds the mapping model: each created mapping is added to the container it is created in. */
public class GDMFactory {

	private static <T extends GDMNode> T add(Object parent, T child) {
		((GDMNode) parent).children.add(child);
		return child;
	}

	public static MappingRoot createMappingRoot(String inputLocation, String outputLocation) {
		return new MappingRoot(inputLocation, outputLocation);
	}

	/** The output is left out when outputPath is null. */
	public static MappingDeclaration createMappingDeclaration(MappingRoot root, String name, String inputNamespace, String inputPath,
			String outputNamespace, String outputPath) {
		return add(root, new MappingDeclaration(name, inputNamespace, inputPath, outputNamespace, outputPath));
	}

	public static LocalMapping createLocalMapping(IGDMContainerMapping parent, String inputPath, String outputPath) {
		return add(parent, new LocalMapping(inputPath, outputPath));
	}

	public static ForEachMapping createForEachMapping(IGDMContainerMapping parent, String inputPath, String outputPath) {
		return add(parent, new ForEachMapping(inputPath, outputPath));
	}

	public static MoveMapping createMoveMapping(IGDMContainerMapping parent, String inputPath, String outputPath) {
		return add(parent, new MoveMapping(inputPath, outputPath));
	}

	/** Without an input when inputPath is null. */
	public static CustomXPathMapping createCustomXPathMapping(IGDMContainerMapping parent, String inputPath, String outputPath) {
		return add(parent, new CustomXPathMapping(inputPath, outputPath));
	}

	public static FunctionMapping createFunctionMapping(IGDMContainerMapping parent, String inputPath, String outputPath) {
		return add(parent, new FunctionMapping(inputPath, outputPath));
	}

	public static RDBTransactionGroup createRDBTransactionGroup(IGDMContainerMapping parent) {
		return add(parent, new RDBTransactionGroup());
	}

	public static RDBInsertMapping createRDBInsertMapping(RDBTransactionGroup group, String inputPath, String outputPath) {
		return add(group, new RDBInsertMapping(inputPath, outputPath));
	}

	public static Policy createPolicy(Mapping mapping) {
		return add(mapping, new Policy());
	}

	public static MissingSourcePolicyScenario createMissingSourcePolicyScenario(Policy policy) {
		return add(policy, new MissingSourcePolicyScenario());
	}

	public static EmptySourcePolicyScenario createEmptySourcePolicyScenario(Policy policy) {
		return add(policy, new EmptySourcePolicyScenario());
	}

	public static NilSourcePolicyScenario createNilSourcePolicyScenario(Policy policy) {
		return add(policy, new NilSourcePolicyScenario());
	}
}
