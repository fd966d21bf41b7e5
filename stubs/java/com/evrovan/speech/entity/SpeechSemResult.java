package com.evrovan.speech.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the speech SDK's semantic result: the semantic JSON the recogniser produced
 * (toString gives {"final_result":[...]}) and the recognised texts, best first.
 */
public class SpeechSemResult {
	private final Object semanticResult;
	private final List<Object> content = new ArrayList<Object>();

	public SpeechSemResult(Object semanticResult, List<String> texts) {
		this.semanticResult = semanticResult;
		if (texts != null) {
			this.content.addAll(texts);
		}
	}

	public Object getSemanticResult() {
		return semanticResult;
	}

	public List<Object> getContent() {
		return content;
	}
}
