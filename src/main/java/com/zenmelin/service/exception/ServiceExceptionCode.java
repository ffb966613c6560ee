/*
 * Maps named error cases to integer codes and back. Each constant stores its code in codeValue,
 * and getExceptionCode does a linear search over values() to turn an integer back into a constant.
 * Codes are not in declaration order, so a constant's ordinal and its code can differ.
 */
package com.zenmelin.service.exception;

/**
 * 子模块异常信息代码关系定义
 * 
 */
public enum ServiceExceptionCode {
    
    /**
     * 默认代码
     */
    defaultExceptionCode(0),
    /**
     * 对象为空
     */
    objectNullCode(1),
    /**
     * 数据库操作异常
     */
    databaseNullCode(2),
    /**
     * 初始化配置文件
     */
    initFileCode(3),
    /**
     * 日志工程异常信息
     */
    logExceptionCode(4),
    /*************************** http信息 ******************************/
    /**
     * Url为空
     */
    urlExceptionCode(5),
    /**
     * UTF-8转码问题
     */
    unsupportedEncodingCode(6),
    /**
     * Http请求对象为空
     */
    httpObjectNullCode(7),
    /**
     * Uri语法格式不周
     */
    clientProtocolCode(8),
    /**
     * IO异常
     */
    httpIOExceptionCode(9),
    /**
     * 连接超时
     */
    connectionPoolTimeoutCode(10),
    /**
     * 请求连接超时
     */
    connectTimeout(11),
    /**
     * socket超时
     */
    socketTimeout(12),
    /**
     * 任务暂停异常
     */
    taskPauseCode(13),
    /**
     * 任务取消异常
     */
    taskCancelCode(14),
    /**
     * 请求返回数据
     */
    httpGetInputStreamErrorCode(15),
    
    /**
     * Http文件长度异常
     */
    httpFileLengthErrorCode(16),
    
    /**
     * Http请求参数为空
     */
    httpRequestParamsErrorCode(17),
    
    /**
     * Http请求默认异常
     */
    httpDefaultErrorCode(18),
    /**
     * Json解析异常
     */
    jsonParseExceptionCode(19),
    
    /**
     * Io异常
     */
    ioExceptionCode(20),
    
    /*************** 文件错误信息代码 *****************/
    
    /**
     * Sdcard不存在还是不可读
     */
    sdCardStatusErrorCode(21),
    /**
     * 字段为空异常
     */
    fieldIsNullExceptionCode(22),
    /**
     * 文件未通过过滤器复检
     */
    fileNotPassFilterCode(23),
    /**
     * 文件通过过滤器复检
     */
    filePassFilterCode(24),
    /**
     * 文件大小超过上限
     */
    fileSizeExceedMaxSizeCode(25),
    /**
     * 文件已经在下载状态中，不需要重复添加下载
     */
    fileIsDownloadingCode(26),
    /**
     * 文件上传未开始之前的取消信息
     */
    fileCancelBeforeUploadCode(45), 
    
     
    /**
     * 文件已经上传完成，当前不需上传
     */
    fileHasUploadedCode(27),
    /**
     * 文件上传中，不需要重复添加上传
     */
    fileIsUploadingCode(28),
    /**
     * 文件上传失败
     */
    fileUploadFailedCode(29),
    /**
     * 文件大小超过sd卡剩余尺寸
     */
    fileSizeExceedSdcardSizeCode(30),
    /**
     * 下载过程中重复下载
     */
    sameDownloadFilePathCode(31),
    /**
     * Http请求的Host连接异常
     */
    httpHttpHostConnectExceptionCode(32),
    
    /**
     * 连接建立时Socket异常
     */
    socketExceptionCode(33),
    /**
     * 获取参数异常
     */
    paramsErrorCode(34),
    
    /**
     * 请求超时
     */
    httpNoHttpResponseExceptionCode(35),
    
    /**
     * 获取数据库链接状态已经是关闭状态
     */
    databaeseIsCloseCode(36),
    /**
     * 必须参数为空
     */
    methodParameterIsNull(37),
    /**
     * 方法参数异常
     */
    methodParameterIllegal(38),
    /**
     * socket通信异常
     */
    socketErrorCode(39),
    /**
     * socket取消异常
     */
    socketCancelErrorCode(40),
    /**
     * socket数据转码放送错误
     */
    socketDataAnalyzeErrorCode(41),
    /**
     * socket数据发送错误
     */
    socketDataSendErrorCode(42),
    /**
     * socket连接失败
     */
    socketConnectErrorCode(43),
    /**
     * socket已连接状态
     */
    socketAlreadyConnectedCode(44);
    
    /**
     * Not final: setCodeValue changes it on the single shared constant, which changes what every
     * later getExceptionCode call returns.
     */
    private int codeValue;
    
    private ServiceExceptionCode(int code) {
        this.codeValue = code;
    }
    
    public int getCodeValue() {
        return codeValue;
    }
    
    /**
     * Setting a value that another constant already holds makes lookups of that value return
     * whichever of the two is declared first.
     */
    public void setCodeValue(int codeValue) {
        this.codeValue = codeValue;
    }
    
    /**
     * Returns the first constant in declaration order whose current codeValue equals code, or null
     * when none matches, so callers must handle null. Use this rather than values()[code].
     * fileCancelBeforeUploadCode (45) is declared before fileHasUploadedCode (27), so from that
     * point each ordinal is one above its code. For example, getExceptionCode(27) returns
     * fileHasUploadedCode, whose ordinal is 28.
     */
    public static ServiceExceptionCode getExceptionCode(int code) {
        for(ServiceExceptionCode exeCode:ServiceExceptionCode.values() ) {
            if(exeCode.getCodeValue() == code) {
                return exeCode;
            }
        }
        return null;
    }
}
