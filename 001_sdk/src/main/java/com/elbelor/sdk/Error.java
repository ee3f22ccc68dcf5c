package com.elbelor.sdk;

/**
 * 발생할 수 있는 에러코드
 */
public class Error {
}
